package im.ene.toro;

import android.support.annotation.NonNull;

import im.ene.toro.widget.Container;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the toro player selector: given the players that want to play, in player order,
 * it picks those that should play. DEFAULT picks the first one, NONE picks none.
 */
public interface PlayerSelector {

    @NonNull
    Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items);

    PlayerSelector DEFAULT = new PlayerSelector() {
        @NonNull
        @Override
        public Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items) {
            return items.isEmpty() ? Collections.<ToroPlayer>emptyList() : Collections.singletonList(items.get(0));
        }
    };

    PlayerSelector NONE = new PlayerSelector() {
        @NonNull
        @Override
        public Collection<ToroPlayer> select(@NonNull Container container, @NonNull List<ToroPlayer> items) {
            return Collections.emptyList();
        }
    };
}
