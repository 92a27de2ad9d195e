/*
 * Returns a persistent device id, looking first in an external file, then in preferences, and
 * creating one only when both are empty. A value found only in preferences is copied to the file,
 * and a new one is saved to both, so later calls agree. Each write failure is caught without
 * changing the returned id.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvilia.gamesdk.pro.app.AppContextHolder;

import java.util.UUID;

public class UtdidHelper {
    /**
     * 获取设备唯一ID
     */
    public static String getUtdid() {
        String deviceId = null;

        try {
            Context context = AppContextHolder.getContext().getApplicationContext();
            String sdkDeviceId = null;

            // 尝试从多个源获取设备ID
            if (TextUtils.isEmpty(sdkDeviceId)) {
                sdkDeviceId = CommonUtils2.readExternalFile("dy_utdid_key");
            }
            if (TextUtils.isEmpty(sdkDeviceId)) {
                // 从SP中获取
                sdkDeviceId = SpUtils.getString(context, "dy_utdid_key", "");

                // 如果SP中有值，同步写入文件
                if (!TextUtils.isEmpty(sdkDeviceId)) {
                    try {
                        CommonUtils2.writeExternalFile("dy_utdid_key", sdkDeviceId);
                    } catch (Exception e) {
                        // 写入失败不影响流程
                    }
                }
            }

            // 如果所有源都没有，生成新的设备ID
            if (TextUtils.isEmpty(sdkDeviceId)) {
                String hardwareId = "";
                try {
                    hardwareId = DeviceInfo2.getDeviceId(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 使用硬件ID或生成随机UUID
                UUID uuid;
                try {
                    if (!TextUtils.isEmpty(hardwareId)) {
                        // A name-based UUID is derived from the hardware id, so the same id always
                        // gives the same value; getBytes uses the platform default charset.
                        uuid = UUID.nameUUIDFromBytes(hardwareId.getBytes());
                    } else {
                        uuid = UUID.randomUUID();
                    }
                    // Removing the hyphens leaves 32 hex digits, for example 123e4567-e89b-...
                    // becomes 123e4567e89b....
                    deviceId = uuid.toString().replace("-", "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Last resort: the current nanoTime as decimal text.
                    deviceId = "" + System.nanoTime();
                }

                // 将新生成的ID保存到SP
                try {
                    SpUtils.putString(context, "dy_utdid_key", deviceId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // 将新生成的ID保存到文件
                try {
                    CommonUtils2.writeExternalFile("dy_utdid_key", deviceId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                deviceId = sdkDeviceId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null only when the outer block failed before any id was set, for example when no
        // application context is available.
        return deviceId;
    }
}
