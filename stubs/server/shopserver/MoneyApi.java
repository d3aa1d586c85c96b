/* Part of the shop server stand-in: balance, recharge, withdrawals and bank cards (c=pay, bank ...). */
package shopserver;

class MoneyApi {

    static void register(ShopServer s) {
    }
}
