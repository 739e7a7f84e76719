package com.fendara.sdk;

import org.junit.Test;
import com.fendara.sdk.platform.FendaRaApi;

public class LoginTest extends SdkTest {
	@Test
	public void probe() throws Exception {
		System.out.println("UDID=[" + FendaRaApi.uUid + "] URL=" + FendaRaApi.FENDARA_URL + " " + com.fendara.sdk.util.Constants.URL_LOGIN);
	}
}
