package com.bramerix.mobile;

import com.bramerix.mobile.Search.MainSearch;
import com.bramerix.mobile.Utils.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTestCase {

    @Test
    public void splashLoadsTextsAndOpensSearchForm() {
        launch("device-splash");
        assertTrue(page() instanceof MainSearch);
        assertEquals(1, Constants.page);
        assertFalse(Constants.TOKEN.isEmpty());
        assertEquals("Find cars", text(R.id.aracbul_button));
        assertEquals("City or airport", text(R.id.txt_alisyeri));
    }
}
