package com.ellano.duokai_box.control.delegate;

import com.lody.virtual.client.core.VirtualCore;

import java.util.Random;

/**
 * 每个虚拟用户有自己的设备号：由本机设备号和用户号算出，格式与本机的相同
 */
public class MyPhoneInfoDelegate implements VirtualCore.PhoneInfoDelegate {

    @Override
    public String getDeviceId(String oldDeviceId, int userId) {
        String base = oldDeviceId == null ? "000000000000000" : oldDeviceId;
        String chars = base.matches("\\d+") ? "0123456789" : "0123456789abcdef";
        Random random = new Random((base + "_" + userId).hashCode());
        StringBuilder deviceId = new StringBuilder();
        for (int i = 0; i < base.length(); i++) {
            deviceId.append(chars.charAt(random.nextInt(chars.length())));
        }
        return deviceId.toString();
    }
}
