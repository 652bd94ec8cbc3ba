/*
 * Empty abstract base that marks settings items as change listeners.
 */
package app.settings;

abstract class BaseSettingsItem implements ChangeListener {
}
