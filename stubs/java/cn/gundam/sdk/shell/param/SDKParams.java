// Stand-in for the channel game SDK's parameter map (the real SDK can't be had here).
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
