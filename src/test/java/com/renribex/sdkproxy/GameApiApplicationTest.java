package com.renribex.sdkproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.welvavan.sdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameApiApplicationTest {

    @Test
    public void startsThePlatformSdkFromTheManifestMetaData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApiApplication);
        assertEquals("2001", SdkConfig.getInstance().getApkId());
        assertEquals("https://api.gamesdk.example/c/pay/hlx.php?1001", SdkConfig.getInstance().getNotifyUrl());
    }
}
