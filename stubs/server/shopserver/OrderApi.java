/* Part of the shop server stand-in: orders, checkout, subordinates' orders and delivery (c=order, Subordinate, deliver ...). */
package shopserver;

class OrderApi {

    static void register(ShopServer s) {
    }
}
