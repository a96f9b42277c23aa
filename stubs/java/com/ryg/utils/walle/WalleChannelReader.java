// Stand-in for the shell's reader of the channel name written into the apk's signing block. This
// stand-in reads no apk, so it answers as for an apk without a channel.
package com.ryg.utils.walle;

public class WalleChannelReader {

    /**
     * The packaged channel, or null when the apk carries none.
     */
    public static String getChannel() {
        return null;
    }
}
