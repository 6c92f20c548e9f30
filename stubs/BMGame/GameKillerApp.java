/* Stand-in for the BMGame GameKillerApp base application (not served here): a plain Application. */
package BMGame;

import android.app.Application;

public class GameKillerApp extends Application {
    public GameKillerApp(int mode) {
    }
}
