/* Part of the shop server stand-in: products, search and the cart (c=shop, order/basket...). */
package shopserver;

class ShopApi {

    static void register(ShopServer s) {
    }
}
