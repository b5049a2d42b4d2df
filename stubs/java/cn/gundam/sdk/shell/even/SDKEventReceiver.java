// Stand-in for the channel game SDK's event receiver base class (the real SDK can't be had here).
// Subclasses declare @Subscribe(event = N) methods; UCGameSdk calls them by reflection.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
