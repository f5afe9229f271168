/*
 * Tests the store catalogue and the cloud save through the base class's helpers. Each awaited
 * JavaBack string has its JSON payload cut out between the fixed prefix and the trailing three
 * characters. Prices come from the SF stub's catalogue file, and saves go to SFGameService's
 * in-memory map.
 */
package com.dranelio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The store's prices and the cloud save. */
public class StoreAndCloudTest extends AppTestBase {

    @Test
    public void productPricesComeFromTheCatalogue() throws Exception {
        ready();
        post("queryGoogleProductDetails", "gem_pack_small");
        String sent = await("JavaBack.backProductPrice");
        String prefix = "JavaBack.backProductPrice(\"SfSdk\",\"1\",\"";
        assertTrue(sent.startsWith(prefix));
        // The payload lists three products with no_ads at index 2, so more than the queried id
        // comes back.
        JSONObject prices = new JSONObject(sent.substring(prefix.length(), sent.length() - 3));
        assertEquals(3, prices.getJSONArray("jsonArray").length());
        JSONObject euro = prices.getJSONArray("jsonArray").getJSONObject(2);
        assertEquals("no_ads", euro.getString("productId"));
        assertEquals("EUR", euro.getString("currency"));
        assertEquals("€", euro.getString("currencySymbol"));
        assertEquals("4.5", euro.getString("productPrice"));
    }

    @Test
    public void cloudSaveWritesReadsBackAndDeletes() throws Exception {
        ready();
        clearLogs();
        get("writeServerSnapshot", "{\"level\":12}");
        String written = await("JavaBack.backWriteSnapshotData");
        // The stub names a save key_count, so this prefix shows the role id is the save key.
        assertTrue(written, written.startsWith("JavaBack.backWriteSnapshotData(\"SfSdk\",\"1\",\"" + get("getRoleID", "") + "_"));

        get("readServerSnapshot", "");
        String read = await("JavaBack.backReadSnapshotData");
        String prefix = "JavaBack.backReadSnapshotData(\"SfSdk\",\"1\",\"";
        assertTrue(read, read.startsWith(prefix));
        JSONObject wrapper = new JSONObject(read.substring(prefix.length(), read.length() - 3));
        assertEquals(get("getSdkUid", ""), wrapper.getString("userId"));
        assertEquals("{\"level\":12}", wrapper.getString("snapData"));

        get("deleteServerSnapshot", "");
        assertTrue(await("JavaBack.backDeleteSnapshotData").startsWith("JavaBack.backDeleteSnapshotData(\"SfSdk\",\"1\","));
        // The logs are cleared before this second read, so its await cannot match the first read's
        // answer.
        clearLogs();
        get("readServerSnapshot", "");
        assertEquals(prefix + "\");", await("JavaBack.backReadSnapshotData"));
        get("deleteServerSnapshot", "");
        // A missing save reads back as status 1 with an empty payload, but deleting it again gives
        // -1.
        assertTrue(await("JavaBack.backDeleteSnapshotData").startsWith("JavaBack.backDeleteSnapshotData(\"SfSdk\",\"-1\","));
    }
}
