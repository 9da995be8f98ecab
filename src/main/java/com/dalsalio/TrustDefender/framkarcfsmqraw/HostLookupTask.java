package com.dalsalio.TrustDefender.framkarcfsmqraw;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostLookupTask implements Runnable {
    public static int one, two, seed, check;
    private final String host;
    private static final String TAG;

    public HostLookupTask(String host) {
        this.host = host;
    }

    public static int twentyFour() {
        return 24;
    }

    public static int zero() {
        return 0;
    }

    @Override
    public void run() {
        InetAddress address;
        try {
            LogUtils.Log.debug(TAG, DecoderRegistryV2.decode("", 'i', '\u0004'));
            address = InetAddress.getByName(this.host);
            LogUtils.Log.info(TAG, DecoderRegistryV2.decode("", '.', 'Z', '\u0002') + address + DecoderRegistryV2.decode("", '#', '\u0003'));
        } catch (UnknownHostException e) {
            LogUtils.Log.debug(TAG, DecoderRegistryV2.decode("", '\u00b2', '\u0001'));
            return;
        }

        if ((seed * (one + seed)) % two != zero()) {
            seed = twentyFour();
            one = twentyFour();
        }

    }

    static {
        seed = 95;
        one = 1;
        two = 2;
        if ((seed * (one + seed)) % two != check) {
            seed = 36;
            check = 63;
        }
        TAG = LogUtils.getTag(HostLookupTask.class);
    }
}
