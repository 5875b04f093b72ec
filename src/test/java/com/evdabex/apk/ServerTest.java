/*
 * Calls the app's ListLoader and PdtLoader directly against the server started by
 * TestServer.start(). Each callback writes into an AtomicReference, which await polls while
 * pumping the main looper. The list test reads the expected titles from stubs/server/seed.json and
 * loads two pages of list 10044. It then checks that the type 1001 items across both pages cover
 * the seed exactly once, that the next-page flag is set on the first page, and that it is cleared
 * on the last. The error test checks that an unknown product reaches onError.
 */
package com.evdabex.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.detail.ModCheckCallback;
import app.detail.PdtLoader;
import app.list.EvdaBexCallback;
import app.list.ListLoader;

import com.evdabex.apk.bean.EvdaBex;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The app's own loaders against the servers' stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void editorPickListPagesThroughTheSeedAndEnds() throws Exception {
        Set<String> seed = new HashSet<>();
        // The file is decoded as UTF-8 explicitly, so non-ASCII titles compare equal to the loaded
        // ones.
        for (JsonElement pdt : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("pdts")) {
            seed.add(pdt.getAsJsonObject().get("title").getAsString());
        }
        Set<String> titles = new HashSet<>();
        ArrayList<EvdaBex> page1 = loadPage(1);
        assertEquals(10025, page1.get(0).getType());
        ArrayList<EvdaBex> page2 = loadPage(2);
        for (ArrayList<EvdaBex> page : java.util.Arrays.asList(page1, page2)) {
            for (EvdaBex item : page) {
                if (item.getType() == 1001) {
                    // add returns false for a repeat, so a title served on both pages fails here.
                    assertTrue(titles.add(item.getAppname()));
                }
            }
        }
        // The first page's flag is read from its second item, after the index 0 item checked
        // above; the last page's flag is read from its final item.
        assertEquals(1, page1.get(1).getHasnextpage());
        assertEquals(0, page2.get(page2.size() - 1).getHasnextpage());
        // Set equality also fails if a seed title appears on neither page.
        assertEquals(seed, titles);
    }

    @Test
    public void unknownProductEndsInTheLoadersErrorPath() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        PdtLoader.loadOfficialInfo("no.such.product", new ModCheckCallback() {
            @Override
            public void onModChecked(EvdaBex evdaBexResult, ArrayList<EvdaBex> others) {
                result.set("loaded " + evdaBexResult);
            }

            @Override
            public void onError(String message) {
                result.set("error");
            }
        });
        assertEquals("error", await(result));
    }

    private static ArrayList<EvdaBex> loadPage(int page) throws Exception {
        AtomicReference<ArrayList<EvdaBex>> result = new AtomicReference<>();
        ListLoader.loadList(10044, page, new EvdaBexCallback() {
            @Override
            public void onSuccess(ArrayList<EvdaBex> list) {
                result.set(list);
            }

            @Override
            public void onError(String reason) {
                // An empty list rather than null ends the wait in await; the size check below then
                // reports which page failed.
                result.set(new ArrayList<>());
            }
        });
        ArrayList<EvdaBex> list = await(result);
        assertTrue("page " + page + " failed", list.size() > 0);
        return list;
    }

    /** Runs the main looper until the background task has posted its result. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // The loop runs at most 200 rounds of a 50 ms real sleep plus 50 ms of looper time, about
        // 10 s in all. The sleep gives the background thread time to work, and idleFor runs
        // whatever it posted to the main thread.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A null here means no callback fired within the rounds.
        assertNotNull("no answer", result.get());
        return result.get();
    }
}
