/*
 * Drives a murder plug-in with a /role command and more roles through typed console lines,
 * checking the printed lines. Each test gets a fresh server with the compiled classes loaded, and
 * type returns only what its own lines printed. /role fixes a player's role for the next round.
 * /start begins a countdown whose titles and kits arrive on tick 241.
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

    private final List<String> out = new ArrayList<>();
    private final StandInServer server = new StandInServer(out::add);
    private final Console console = new Console(server);

    @BeforeEach
    void load() throws Exception {
        PluginLoader.load(server, Path.of("target/classes"));
    }

    /** Types the lines at the console and returns what they printed. */
    private List<String> type(String... lines) {
        // Cleared first, so only these lines' output is returned.
        out.clear();
        for (String line : lines) console.handle(line);
        return new ArrayList<>(out);
    }

    @Test
    void roleForcesTheRoleOfTheNextRound() {
        // The player name is matched in lowercase, and the reply goes to the sender.
        assertEquals(List.of("[A] Test-Rolle für B auf murder gesetzt."), type("join A", "join B", "A /role b murder"));
        // Here the console may start a round, and the titles arrive 241 ticks after /start.
        assertTrue(type("/start", "tick 241").contains("[B] title: Du bist Mörder | Das Spiel geht los"));
    }

    @Test
    void roleNeedsTwoArgumentsAndAnOnlineName() {
        // One argument from the console and three from a player both get the usage line, which
        // repeats the command name as typed, upper case included.
        assertEquals(List.of("[Console] /role <Spieler> <Rolle>", "[A] /ROLE <Spieler> <Rolle>"), type("join A", "/role A", "A /ROLE A b c"));
        // An offline name gets no reply.
        assertEquals(List.of(), type("/role Zed murder"));
    }

    @Test
    void startCountsDownAndHandsOutEveryRole() {
        for (char name = 'A'; name <= 'G'; name++) type("join " + name);
        // Each of the seven role names goes to one player.
        type("/role A murder", "/role B detective", "/role C reviver", "/role D neutral", "/role E prankster", "/role F player", "/role G enderman");
        List<String> start = type("A /start");
        assertEquals("[Broadcast] Das Spiel geht los! Wer wird wohl der Mörder sein?", start.get(0));
        // The second broadcast names two of the joined players, so only its pattern is checked.
        assertTrue(start.get(1).matches("\\[Broadcast] Vielleicht [A-G] Oder doch [A-G]\\?"));
        assertEquals(List.of(), type("tick 40"));
        // Tick 41 brings the 10-second notice.
        assertEquals(List.of("[Broadcast] Das Spiel startet in 10 Sekunden!"), type("tick 1"));
        assertEquals(List.of(), type("tick 80"));
        // Ticks 122 to 221 bring the notices for 5 down to 1; all non-digits are stripped, so only
        // the numbers are compared.
        assertEquals(List.of("5", "4", "3", "2", "1"), type("tick 100").stream().map(line -> line.replaceAll("\\D", "")).toList());
        assertEquals(List.of(), type("tick 19"));
        // Tick 241 sends the titles: the reviver is shown as a detective, the prankster as neutral
        // and the enderman as a player, each with its role in the subtitle.
        assertTrue(type("tick 1").containsAll(List.of("[A] title: Du bist Mörder | Das Spiel geht los", "[B] title: Du bist Detektiv | Das Spiel geht los",
                "[C] title: Du bist Detektiv | Rolle: REVIVER", "[D] title: Du bist Neutral | Das Spiel geht los", "[E] title: Du bist Neutral | Rolle: PRANKSTER",
                "[F] title: Du bist Spieler | Das Spiel geht los", "[G] title: Du bist Spieler | Rolle: ENDERMAN")));
        String sword = "WOODEN_SWORD x1, Verteidigungsschwert, SHARPNESS 255, unbreakable";
        // Only the murderer and the three special roles are checked, each kit with its names,
        // enchantment levels and flags.
        assertEquals(List.of("[A] slot 0: IRON_SWORD x1, Murderschwert, SHARPNESS 255, unbreakable",
                "[C] slot 0: " + sword, "[C] slot 1: BOW x1, Detektiv Bogen, POWER 255, unbreakable",
                "[C] slot 2: SKELETON_SKULL x1, Reviver Kopf, EFFICIENCY 1, HIDE_ENCHANTS", "[C] slot 7: ARROW x7",
                "[E] slot 0: " + sword, "[E] slot 1: BOOK x1, ZIEL: Lasse dich killen, EFFICIENCY 1, HIDE_ENCHANTS",
                "[G] slot 0: " + sword, "[G] slot 1: ENDER_PEARL x1, Enderman Dash, EFFICIENCY 1, HIDE_ENCHANTS"), type("A inv", "C inv", "E inv", "G inv"));
    }

    @Test
    void startNeedsSomebodyOnlineAndNoCountdown() {
        // With nobody online, even the console's /start does nothing.
        assertEquals(List.of(), type("/start", "tick 300"));
        // A lone player may start; with no second name, the guess shows ???.
        assertEquals(List.of("[Broadcast] Das Spiel geht los! Wer wird wohl der Mörder sein?", "[Broadcast] Vielleicht A Oder doch ???"),
                type("join A", "A /start"));
        // During the countdown, a second /start is ignored silently.
        assertEquals(List.of(), type("A /start"));
        // Once the 241 ticks have passed, /start is accepted again.
        assertTrue(type("tick 241", "A /start").contains("[Broadcast] Vielleicht A Oder doch ???"));
    }
}
