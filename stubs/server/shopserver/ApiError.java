/* Part of the shop server stand-in: a refused request; its message goes back as the envelope's msg. */
package shopserver;

public class ApiError extends RuntimeException {

    public ApiError(String msg) {
        super(msg);
    }
}
