/*
 * Provider whose get asks ConstantHolder.getCachedName() on every call and keeps nothing itself.
 */
package app.monitor;

/** The default string: ConstantHolder's cached name. */
final class DefaultStringProvider implements Provider<String> {
    @Override
    public String get() {
        return ConstantHolder.getCachedName();
    }
}
