/* Part of the shop server stand-in: the "my" pages: addresses, freight templates, grades, problems (c=address, freight ...). */
package shopserver;

class MyApi {

    static void register(ShopServer s) {
    }
}
