// Stand-in for the Sobot customer-service SDK (a service, not served): no service is reached; each
// chat asked for is kept, in order, with the visitor details it was asked with.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SobotApi {
    /** The chats started so far. */
    public static final List<Information> chats = new CopyOnWriteArrayList<>();

    public static void startSobotChat(Context context, Information info) {
        chats.add(info);
    }
}
