package gamecore;

/**
 * Where the host app plugs its own screens into the games: sign-in, recharge and customer service.
 * The host sets callback (and loginHandler where it takes login requests apart); until then the
 * games go on without them where they can.
 */
public class GameService {

    /** The host's screens a game opens. */
    public interface Callback {
        /** Opens the host's sign-in. */
        void login();

        /** Opens the host's recharge, where coins are bought. */
        void openRecharge();

        /** Opens the host's customer service. */
        void openCustomerService();
    }

    /** Takes a game's request that the user signs in. */
    public interface LoginHandler {
        void requestLogin();
    }

    private static final GameService INSTANCE = new GameService();

    public Callback callback;
    public LoginHandler loginHandler;

    public static GameService getInstance() {
        return INSTANCE;
    }
}
