// Stand-in for Google Play Games, a service not rebuilt here: its clients need a signed-in account
// and throw without one; scores go nowhere.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Games {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        signedIn(account);
        return new GamesClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        signedIn(account);
        return new LeaderboardsClient();
    }

    private static void signedIn(GoogleSignInAccount account) {
        if (account == null) {
            throw new IllegalStateException("Not signed in");
        }
    }

    public static class GamesClient {
        /**
         * Does nothing, where the library shows its popups over the view.
         */
        public void setViewForPopups(View view) {
        }
    }

    public static class LeaderboardsClient {
        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            // A bare action intent carrying the id; the library's opens its leaderboard screen.
            return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
        }

        public void submitScore(String leaderboardId, long score) {
        }
    }
}
