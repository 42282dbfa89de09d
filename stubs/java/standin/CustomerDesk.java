// Stand-in backend, customers, labels, the shop and its clerks, template SMS and chat history.
package standin;

class CustomerDesk {
    final Backend b;

    CustomerDesk(Backend b) {
        this.b = b;
    }
}
