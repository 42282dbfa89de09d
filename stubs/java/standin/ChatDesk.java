// Stand-in backend, the chat SDK's HTTP plugin calls and what the chat server's maker adds.
package standin;

class ChatDesk {
    final Backend b;

    ChatDesk(Backend b) {
        this.b = b;
    }
}
