/*
 * Drives the account messages through postMsg and getMsg and checks what reaches the SF platform
 * log and the game. Tests usually call ready first, because callbacks sent before the game reports
 * ready are held rather than delivered. Several tests swap activity.iSdkHelp for a fresh SdkHelper
 * to act before initialisation, and some use postMsg directly so that no settling happens between
 * messages.
 */
package com.dranelio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.utils.CommonUtils;

import org.junit.Test;

/** Sign-in, logout, account deletion, service page, switch/link, re-init, pay. */
public class AccountTest extends AppTestBase {
    /**
     * Left unclosed on purpose as a prefix, so it matches every successful login callback whatever
     * the user JSON that follows.
     */
    static final String LOGIN_OK = "JavaBack.backLoginRet(\"SfSdk\",\"1\"";
    /**
     * The order JSON the pay tests send; the last test renames productPrize to price to leave one
     * required key missing.
     */
    static final String ORDER = "{\"cpOrderID\":\"cp-7\",\"productId\":\"gem_pack_small\",\"productName\":\"Gems\","
            + "\"productDesc\":\"100 gems\",\"productPrize\":\"0.99\",\"payNotifyUrl\":\"https://pay.example.invalid\","
            + "\"serverID\":\"1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"5\","
            + "\"vipLevel\":\"0\",\"extra\":\"\"}";

    @Test
    public void guestLoginWaitsForInitRepeatsTheStoredUserAndDropsRepeatsWhilePending() {
        // A fresh helper is not yet initialised, so a guest login sent now must not reach SF; the
        // launched helper is restored afterwards.
        ISdkHelp launched = activity.iSdkHelp;
        activity.iSdkHelp = new SdkHelper();
        clearLogs();
        post("guestLogin", "");
        assertTrue(logs("SFPlatform", "guest login").isEmpty());
        activity.iSdkHelp = launched;

        // With a stored user, guest login makes no new SF call, and exactly one login callback is
        // sent to the game.
        ready();
        clearLogs();
        post("guestLogin", "");
        assertTrue(logs("SFPlatform", "guest login").isEmpty());
        assertEquals(1, toGameStarting(LOGIN_OK).size());

        post("sdkLogout", "");
        clearLogs();
        // Two posts with no settling between them: the second arrives while the first login is
        // pending and must not start another SF login.
        MainActivity.postMsg("guestLogin", "", true);
        MainActivity.postMsg("guestLogin", "", true);
        await("JavaBack.backReadSnapshotData");
        assertEquals(1, logs("SFPlatform", "guest login").size());
        assertEquals(1, toGameStarting(LOGIN_OK).size());
    }

    @Test
    public void logoutTellsTheGameAndClearsTheUser() {
        ready();
        assertNotEquals("", get("getSdkUid", ""));
        post("sdkLogout", "");
        assertEquals("JavaBack.onSdkLogoutFinshed(\"SfSdk\",\"1\",\"\");", await("JavaBack.onSdkLogoutFinshed"));
        assertEquals("", get("getSdkUid", ""));
    }

    @Test
    public void deleteAccountTellsTheGameAndTheNextLoginIsANewAccount() {
        ready();
        String uid = get("getSdkUid", "");
        post("DeleteAccount", "");
        assertEquals("JavaBack.onSdkDeletedAccount(\"SfSdk\",\"1\",\"\");", await("JavaBack.onSdkDeletedAccount"));
        assertEquals("", get("getSdkUid", ""));
        clearLogs();
        post("guestLogin", "");
        assertTrue(await(LOGIN_OK).contains("\"newAccount\":true"));
        assertNotEquals(uid, get("getSdkUid", ""));
    }

    @Test
    public void openServiceAsksForTheServicePage() {
        post("openService", "");
        assertEquals(1, logs("SFPlatform", "customer service page requested").size());
    }

    @Test
    public void switchAndLinkParseTheirPayloadAsAnInt() {
        post("fbLogin", "-1");
        post("linkAccount", "+2");
        // postMsg is called directly because post would settle first; the sign-only forms above
        // parse, while text that is not a number throws.
        assertThrows(NumberFormatException.class, () -> MainActivity.postMsg("fbLogin", "x", true));
        assertThrows(NumberFormatException.class, () -> MainActivity.postMsg("linkAccount", "2a", true));
    }

    @Test
    public void reInitDoesNothingOnceInitialisedAndInitsOtherwise() {
        clearLogs();
        // The helper was initialised at launch, so the re-init message does nothing.
        post("callInitSfSdkFunc", "");
        assertTrue(logs("SFPlatform", "init").isEmpty());
        // A fresh helper inits with debug on and logs the init result callback, even though the
        // game has not reported ready.
        activity.iSdkHelp = new SdkHelper();
        post("callInitSfSdkFunc", "");
        assertEquals(1, logs("SFPlatform", "init, debug true").size());
        assertEquals(1, logs(CommonUtils.TAG, "Send CallBackToUnity Msg: JavaBack.backSdkInitResult(\"SfSdk\",\"1\"").size());
    }

    @Test
    public void payWithAUserIsAnsweredUnpaid() {
        ready();
        // The order reaches SF, and in this test environment it is answered with -1 and a
        // billing-unavailable message.
        post("sdkPay", ORDER);
        assertEquals(1, logs("SFPlatform", "pay gem_pack_small order cp-7").size());
        assertEquals("JavaBack.backPayRet(\"SfSdk\",\"-1\",\"billing unavailable, gem_pack_small not paid\");",
                await("JavaBack.backPayRet"));
    }

    @Test
    public void payWithoutAUserLogsInAndWithAMissingKeySendsNoOrder() {
        // After logout, pay starts a guest login instead of an order; an order missing
        // productPrize sends neither an order nor a pay result.
        post("sdkLogout", "");
        clearLogs();
        post("sdkPay", ORDER);
        assertEquals(1, logs("SFPlatform", "guest login").size());
        assertTrue(logs("SFPlatform", "pay ").isEmpty());

        post("sdkPay", ORDER.replace("\"productPrize\"", "\"price\""));
        assertTrue(logs("SFPlatform", "pay ").isEmpty());
        assertTrue(logs(CommonUtils.TAG, "backPayRet").isEmpty());
    }
}
