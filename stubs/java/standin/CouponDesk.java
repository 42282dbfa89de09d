// Stand-in backend, coupons: verify, redeem, write-off records, binding a colleague.
package standin;

class CouponDesk {
    final Backend b;

    CouponDesk(Backend b) {
        this.b = b;
    }
}
