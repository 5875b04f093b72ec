/*
 * Checks two pieces of shared configuration with plain calls and no server: that the body codec's
 * output differs from plain Base64 yet decodes back to the input, and that list URLs are built
 * from the configured domain, with IpListHolder.ipListSource taking over once it is set.
 */
package com.evdabex.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.brisanor.ListUrlBuilder;
import app.codec.StringCodec;
import app.stats.IpListHolder;
import app.util3.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

/** The rules every server call rests on: the body codec and where the list files are fetched from. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() {
        // ipListSource is static, so resetting it keeps the override set in the URL test from
        // leaking into later tests in the same JVM.
        IpListHolder.ipListSource = null;
    }

    @Test
    public void bodyCodecShiftsBase64WithinTheRingAndDecodesBack() {
        // Long enough that the shift (index % 10) carries characters past 9, Z and z.
        String body = "{\"status\":1,\"title\":\"zzzz ZZZZ 9999 Żółw\",\"has_next_page\":0}";
        String encoded = StringCodec.encodeText(body);
        // Only inequality is checked, so the test proves the codec alters the Base64 text without
        // fixing its exact output.
        assertNotEquals(Base64.getEncoder().encodeToString(body.getBytes()), encoded);
        assertEquals(body, StringCodec.decodeText(encoded));
    }

    @Test
    public void listFilesComeFromTheConfiguredHostThroughClistOrNclist() throws Exception {
        // With no app_domain key, the builder falls back to the default host that the next two
        // assertions expect.
        AppSettings.applyDomainConfig(new JSONObject());
        assertEquals("https://app.service.example/clist/", ListUrlBuilder.getListUrl(false));
        assertEquals("https://app.service.example/nclist/", ListUrlBuilder.getListUrl(true));
        AppSettings.applyDomainConfig(new JSONObject().put("app_domain", "https://app.store.test"));
        assertEquals("https://app.store.test/clist/", ListUrlBuilder.getListUrl(false));
        // Once set, ipListSource replaces the app_domain host for list URLs.
        IpListHolder.ipListSource = "https://list.store.test";
        assertEquals("https://list.store.test/nclist/", ListUrlBuilder.getListUrl(true));
    }
}
