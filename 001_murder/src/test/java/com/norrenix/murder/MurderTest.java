/*
 * Drives the murder plug-in through typed console lines and checks the exact lines it prints.
 * JUnit makes a fresh instance per test, so each test gets its own output list, server and
 * console, and loads the compiled plug-in before it runs. A line such as "A /start" is a command
 * sent as player A, while "join", "tick" and actions such as "hit" or "eat" play the server. type
 * gathers only what its own lines printed. Several tests depend on the countdown: 221 ticks pass
 * from /start until roles and items are handed out.
 */
package com.norrenix.murder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Console;
import standin.PluginLoader;
import standin.StandInServer;

class MurderTest {

    /**
     * Filled by the server's print callback and read only through type, which clears it first.
     */
    private final List<String> out = new ArrayList<>();
    private final StandInServer server = new StandInServer(out::add);
    private final Console console = new Console(server);

    @BeforeEach
    void load() throws Exception {
        // The path is relative, so tests must run from the project folder after the classes and
        // plugin.yml are built; otherwise loading fails before any test body runs.
        PluginLoader.load(server, Path.of("target/classes"));
    }

    /** Types the lines at the console and returns what they printed. */
    private List<String> type(String... lines) {
        // Cleared first so the result holds only these lines' output; the copy keeps the result
        // from changing when the next call clears the list.
        out.clear();
        for (String line : lines) console.handle(line);
        return new ArrayList<>(out);
    }

    /** A, B and C play; A is the murderer; the items are handed out. */
    private void round() {
        // The lowercase name still picks A. The 221 ticks reach the moment items are given: 40
        // ticks to the 10-second notice, 101 more to the 5-second one, then 80 more to the roles.
        type("join A", "join B", "join C", "A /murder a", "A /start", "tick 221");
    }

    @Test
    void startCountsDownAndHandsOutTheRoles() {
        type("join A", "join B", "A /murder A");
        // The broadcast names the two joined players, and /start may come from a player other than
        // the one who set the murderer.
        assertEquals(List.of("[Broadcast] Das Spiel geht los! Wer wird wohl der Mörder sein? Vielleicht A? Oder doch B?"), type("B /start"));
        // Nothing prints for 39 ticks; the 10-second notice comes on tick 40 and the 5-second one
        // on tick 141.
        assertEquals(List.of(), type("tick 39"));
        assertEquals("[Broadcast] Das Spiel startet in 10 Sekunden!", type("tick 1").get(0));
        assertEquals(List.of(), type("tick 100"));
        assertEquals("[Broadcast] Das Spiel startet in 5 Sekunden!", type("tick 1").get(0));
        // By tick 221 the countdown has reached 1 and the roles are out: A is the chosen murderer,
        // and B is an innocent who also hears the level-up sound.
        assertTrue(type("tick 80").containsAll(List.of("[Broadcast] Das Spiel startet in 1 Sekunden!", "[B] sound: ENTITY_PLAYER_LEVELUP",
                "[A] title: Du bist der Mörder | TÖTE alle anderen", "[B] title: Du bist nicht der Mörder")));
        // The murderer's kit fills slots 0 to 4 with sword, bow, two arrows, golden apple and
        // cookies; an innocent gets cookies first and the sword in slot 1.
        assertEquals(List.of("[A] slot 0: WOODEN_SWORD x1", "[A] slot 1: BOW x1", "[A] slot 2: ARROW x2", "[A] slot 3: GOLDEN_APPLE x1",
                "[A] slot 4: COOKIE x64", "[B] slot 0: COOKIE x64", "[B] slot 1: WOODEN_SWORD x1"), type("A inv", "B inv"));
    }

    @Test
    void startNeedsTwoPlayersAPlayerSenderAndNoRunningRound() {
        // Alone, A is refused, and 300 ticks print nothing, so no countdown was started.
        assertEquals(List.of("[A] Mindestens 2 Spieler benötigt!"), type("join A", "A /start", "tick 300"));
        // With two players, /start from the console is ignored without a reply.
        assertEquals(List.of(), type("join B", "/start", "tick 300"));
        type("A /start");
        // A second /start while a round is under way is refused with a message to its sender.
        assertEquals(List.of("[B] Das Spiel läuft bereits!"), type("B /start"));
    }

    @Test
    void murderPicksTheNextMurderer() {
        // Eight players, A to H, join; the name below is given in lowercase and still matches H.
        for (char name = 'A'; name <= 'H'; name++) type("join " + name);
        assertEquals(List.of("[A] action bar: Murder gesetzt!"), type("A /murder h"));
        assertTrue(type("A /start", "tick 221").contains("[H] title: Du bist der Mörder | TÖTE alle anderen"));
    }

    @Test
    void murderNeedsOneNameAndFallsBackToARandomPlayer() {
        String usage = "[A] Benutzung: /murder <Spielername>";
        // No name and two names both get the usage line, once each.
        assertEquals(List.of(usage, usage), type("join A", "join B", "A /murder", "A /murder A B"));
        // An unknown name does not stop the round: exactly one player is then told that he is the
        // murderer.
        type("A /murder Zed");
        assertEquals(1, type("A /start", "tick 221").stream().filter(line -> line.contains("title: Du bist der Mörder")).count());
    }

    @Test
    void hubSetThenTeleports() {
        // Decimal and negative coordinates are accepted, and the only reply is a sound.
        assertEquals(List.of("[A] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), type("join A", "A /hub set 1 2.5 -3"));
        // The saved point comes back as doubles, so 1 prints as 1.0.
        assertEquals(List.of("[A] teleported to 1.0 2.5 -3.0"), type("A /hub"));
    }

    @Test
    void hubNeedsThreeNumbers() {
        // With no hub set, /hub does nothing and says nothing.
        assertEquals(List.of(), type("join A", "A /hub"));
        assertEquals(List.of("[A] Benutzung: /hub set <x> <y> <z>"), type("A /hub set 1 2"));
        // A coordinate that is not a number is rejected, and the next /hub shows that nothing was
        // stored.
        assertEquals(List.of("[A] Ungültige Koordinaten!"), type("A /hub set 1 x 3"));
        assertEquals(List.of(), type("A /hub"));
    }

    @Test
    void coordinatesCopyTellsThePosition() {
        // move prints nothing, so the only line is the position that copy reports.
        assertEquals(List.of("[A] X=1.5 Y=64.0 Z=-3.0"), type("join A", "A move 1.5 64 -3", "A /coordinates copy"));
        // Without copy, or with another word after the command, nothing prints.
        assertEquals(List.of(), type("A /coordinates", "A /coordinates paste"));
    }

    @Test
    void woodenSwordAndArrowKillWithoutDeathMessage() {
        round();
        // In a round, the murderer's hit with the sword in his held slot 0 kills B outright: only
        // the death line prints, with no health line and no broadcast death message.
        assertEquals(List.of("[B] died"), type("A hit B"));
        // An arrow from the murderer kills the same way.
        assertEquals(List.of("[C] died"), type("A shoot C"));
    }

    @Test
    void otherHitsAreLeftToTheServer() {
        // Before any round, A holds a wooden sword from give, but its hit takes just 1 health.
        type("join A", "join B", "join C", "A give wooden_sword");
        assertEquals(List.of("[B] health: 19.0"), type("A hit B"));
        type("A /murder a", "A /start", "tick 221");
        // An innocent hitting the murderer does plain damage too.
        assertEquals(List.of("[A] health: 19.0"), type("B hit A"));
        // B dies here, and by the next tick he is respawned as a spectator; hits on him then do
        // plain damage again.
        type("A hit B", "tick 1");
        assertEquals(List.of("[B] health: 19.0"), type("A hit B"));
        // C becomes detective by eating a golden apple, then takes up the shield in slot 3 and
        // raises it; the murderer's arrow then does only plain damage.
        type("C give golden_apple", "C hold 2", "C eat", "C hold 3", "C block");
        assertEquals(List.of("[C] health: 19.0"), type("A shoot C"));
    }

    @Test
    void theDeadWatchAndTheMurderersDeathEndsTheRound() {
        type("join A", "A /hub set 9 9 9");
        round();
        // C is moved to 1 2 3 before the murderer kills him.
        type("C move 1 2 3", "A hit C");
        // One tick later C is respawned, put back where he died and made a spectator.
        assertEquals(List.of("[C] respawned", "[C] teleported to 1.0 2.0 3.0", "[C] game mode: SPECTATOR"), type("tick 1"));
        // B takes the sword from slot 1 and kills the murderer; the tick lets the death be
        // handled.
        type("B hold 1", "B hit A", "tick 1");
        // The next tick ends the round: A goes to the hub set earlier, the spectator C is set back
        // to survival, and the innocents are told that they won.
        assertTrue(type("tick 1").containsAll(List.of("[A] teleported to 9.0 9.0 9.0", "[C] game mode: SURVIVAL",
                "[B] title: Die Unschuldigen haben gewonnen!")));
        // Once the round has ended, a new /start is accepted.
        assertTrue(type("A /start").get(0).startsWith("[Broadcast] Das Spiel geht los!"));
    }

    @Test
    void theLastInnocentsDeathLetsTheMurdererWin() {
        round();
        // Killing both innocents ends the round within 2 ticks with a win for the murderer, named
        // A.
        assertTrue(type("A hit B", "A hit C", "tick 2").contains("[B] title: A hat gewonnen! | Der Mörder hat gewonnen!"));
    }

    @Test
    void theFirstInnocentToEatAGoldenAppleBecomesDetective() {
        round();
        // The murderer eating his own golden apple from slot 3 prints nothing.
        assertEquals(List.of(), type("A hold 3", "A eat"));
        // The first innocent to eat one is announced and gets a named shield in slot 3.
        assertTrue(type("B give golden_apple", "B hold 2", "B eat", "B inv").containsAll(List.of("[Broadcast] B ist jetzt der Detective!",
                "[B] slot 3: SHIELD x1, Detektiv-Schild")));
        // A later innocent who eats one gets nothing and no announcement.
        assertEquals(List.of(), type("C give golden_apple", "C hold 2", "C eat"));
    }
}
