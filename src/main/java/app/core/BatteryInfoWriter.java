/*
 * Writes the battery level and charging flag into the target Bundle under "device" and then
 * "battery", storing each nested bundle back under its key.
 */
package app.core;

import android.os.Bundle;

public final class BatteryInfoWriter implements BundleWriter {
   public final double level;
   public final boolean charging;

   public BatteryInfoWriter(double level, boolean charging) {
      this.level = level;
      this.charging = charging;
   }

   @Override
   public final void accept(Object target) {
      // The target must be a Bundle, or the cast throws.
      Bundle root = (Bundle) target;
      Bundle device = BundleUtils.getOrCreateBundle(root, "device");
      root.putBundle("device", device);
      Bundle battery = BundleUtils.getOrCreateBundle(device, "battery");
      device.putBundle("battery", battery);
      battery.putBoolean("is_charging", this.charging);
      battery.putDouble("battery_level", this.level);
   }
}
