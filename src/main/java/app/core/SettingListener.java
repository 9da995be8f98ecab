package app.core;

/**
 * Receives a setting key and its boolean value when a setting changes.
 */
public interface SettingListener {
  void onSettingChanged(String key, boolean value);
}
