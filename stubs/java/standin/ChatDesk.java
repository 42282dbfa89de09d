// Stand-in backend, the chat SDK's HTTP plugin calls and what the chat server's maker adds.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class ChatDesk {
    final Backend b;

    ChatDesk(Backend b) {
        this.b = b;
        // The SDK's form posts to http://<chat host>/mllChatAppMfs/appMF (they reach this server as their proxy):
        // md=smtq reports each message that a clerk's app got, with the sender's presence.
        b.pages.put("/mllChatAppMfs/appMF", (query, exchange) -> {
            Map<String, String> form = Backend.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    new HashMap<>(query));
            if ("smtq".equals(form.get("md"))) {
                b.log.println("[backend] chat: " + form.get("username") + " got message " + form.get("mid")
                        + " (sender " + form.get("type") + ")");
            }
            Backend.send(exchange, Backend.ok());
        });
    }
}
