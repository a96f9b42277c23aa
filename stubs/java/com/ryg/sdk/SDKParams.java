// Stand-in for the SDK shell's extra-data bean attached to plug-in activity intents.
package com.ryg.sdk;

import java.io.Serializable;

public class SDKParams implements Serializable {
}
