// Stand-in server: the Account paths.
package standin;

public class AccountPaths {

	AccountPaths(StandInServer server) {
	}
}
