// Stand-in backend, the clerk's own data: avatar upload, update publishing, push.
package standin;

class MineDesk {
    final Backend b;

    MineDesk(Backend b) {
        this.b = b;
    }
}
