/*
 * Checks one call end to end through the AIDL binder layer: the proxy writes every argument into a
 * Parcel, the transaction reaches the stub, and the stub reads the arguments back unchanged.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AidlRoundTripTest {
	private String received;

	private final IMyAidlInterfaced.Stub stub = new IMyAidlInterfaced.Stub() {
		public void basicTypes(int i, long j, boolean z, float f, double d, String str) {
			received = i + " " + j + " " + z + " " + f + " " + d + " " + str;
		}
	};

	/** A binder of another process: no local interface, so callers get the Proxy. */
	private final Binder remote = new Binder() {
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Handing the transaction to the stub makes the proxy's parcel pass through the stub's
			// own unmarshalling.
			return stub.transact(code, data, reply, flags);
		}
	};

	@Test
	public void proxyCallReachesTheStubWithEveryArgument() throws Exception {
		assertSame(stub, IMyAidlInterfaced.Stub.asInterface(stub));
		IMyAidlInterfaced proxy = IMyAidlInterfaced.Stub.asInterface(remote);

		// 1L << 40 is 1099511627776, outside int range, so only a full 64-bit long matches.
		proxy.basicTypes(7, 1L << 40, true, 2.5f, 0.125, "hi");

		assertEquals("7 1099511627776 true 2.5 0.125 hi", received);
	}
}
