/*
 * Gets a Google OAuth token for an account on behalf of LoginNewUserActivity by implementing
 * fetchToken from AbstractGetUserInfoTask, whose mActivity, mEmail and mScope it reads. Every
 * failure returns null after a side effect. A recoverable error opens Google's resolution screen
 * under request code 1002, and other auth or network errors show a toast. CallbackReceiver reopens
 * LoginNewUserActivity with a broadcast's extras, and makeCallback builds a
 * "com.fendara.sdk.Callback" intent carrying an account name.
 */
package com.fendara.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginNewUserActivity;

import java.io.IOException;

public class GetUserInfo extends AbstractGetUserInfoTask {
    public GetUserInfo(LoginNewUserActivity activity, String email, String scope) {
        super(activity,email,scope);
    }

    @Override
    protected String fetchToken() throws IOException {
        String token = null;
        try {
            // GoogleAuthUtil.getToken blocks on the network, so fetchToken has to be called off
            // the main thread.
            token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope, null);
        } catch (UserRecoverableAuthException userRecoverableException) {
            /* Let the user resolve the problem in the activity, the result comes back with request code 1002.*/
            Intent intent = userRecoverableException.getIntent();
            // Null is still returned here, so by return value alone a caller cannot tell this case
            // from the toast failures below.
            mActivity.startActivityForResult(intent, 1002);
        } catch (GoogleAuthException fatalException) {
            // no token and nothing the player can resolve: the player is told
            FendaRaGeneraryUsing.showToast(mActivity, mActivity.getString(R.string.fendara_google_sign_in_failed));
        }catch (IOException fatalException) {
            FendaRaGeneraryUsing.showToast(mActivity, mActivity.getString(R.string.Networkconnectionfailure));
        }
        return token;
        
    }
    public static class CallbackReceiver extends BroadcastReceiver {
        public static final String TAG = "CallbackReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle extras = intent.getExtras();
            final Intent popup = new Intent(context, LoginNewUserActivity.class);
            popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Needed to start an activity from the background
            // The broadcast's extras are copied unchanged, so the activity receives whatever keys
            // the sender set, such as those added in makeCallback.
            popup.putExtras(extras);
            Log.i(TAG, "Received broadcast. Resurrecting activity");
            context.startActivity(popup);
        }
    }
     private Intent makeCallback(String name) {
        final Intent intent = new Intent();
        intent.setAction("com.fendara.sdk.Callback");
        intent.putExtra("extra_accountname", name);
        // "type_key" is set to "BACKGROUND" next to the account name, so a receiver can tell this
        // callback came from background work.
        intent.putExtra("type_key", "BACKGROUND");
        return intent;
    }
}
