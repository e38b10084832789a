/*
 * Receiver built around a Handler: on power-connected or power-disconnected it posts one of two
 * shared SignalRunnable instances, which then run on the handler's thread. Each known kind's run()
 * does nothing, so a post only queues an empty step.
 */
package app.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

public final class PowerEventReceiver extends BroadcastReceiver {
    public final Handler handler;

    public PowerEventReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.ACTION_POWER_CONNECTED"))
        {
            try {
                // A failure while posting the connected signal is printed and ignored; the
                // disconnected post has no such guard.
                this.handler.post(SignalRunnable.connected);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both checks compare the same action string, so each broadcast leads to at most one post.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.ACTION_POWER_DISCONNECTED")) {
            this.handler.post(SignalRunnable.disconnected);
        }
    }

    public static final class SignalRunnable implements Runnable {
        /**
         * Kind 0 marks connection and kind 1 marks disconnection; each instance is immutable, so
         * one object serves every post.
         */
        public static final SignalRunnable connected = new SignalRunnable(0);
        public static final SignalRunnable disconnected = new SignalRunnable(1);

        public final int kind;

        public SignalRunnable(int kind)
        {
            this.kind = kind;
        }

        // Both known kinds do nothing; any other kind fails.
        @Override
        public final void run()
        {
            switch (this.kind)
            {
                case 0:
                    break;

                case 1:
                    break;

                default:
                    throw null;
            }
        }
    }
}
