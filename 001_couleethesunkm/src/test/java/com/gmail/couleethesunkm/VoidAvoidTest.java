/*
 * Drives the plug-in through console lines on a fresh stub server and checks the exact text
 * printed. start may write config.yml before load so that enable reads it, then joins Steve. run
 * clears the shared buffer first, so each assertion sees only the output of its own lines. The
 * tests cover when a move sets off a push, fall damage and flying kicks after one, config defaults
 * and reload, and the va command.
 */
package com.gmail.couleethesunkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VoidAvoidTest {

    private static final String DIP = "move Steve world 0 -3 0";
    /**
     * The one kick reason handled after a push; a kick with any other reason goes through.
     */
    private static final String FLY_KICK = "kick Steve Flying is not enabled on this server";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Path config;

    /** Writes the given config.yml lines, if any, enables the part as the start does and joins Steve. */
    private void start(String... lines) throws Exception {
        // Must match the data folder the server builds from plugin.yml's name, or the assertions
        // read the wrong file.
        config = folder.getRoot().toPath().resolve("plugins/VoidAvoid/config.yml");
        // With no lines nothing is written, so enable finds no file and writes the jar's
        // config.yml there.
        if (lines.length > 0) {
            Files.createDirectories(config.getParent());
            Files.write(config, List.of(lines));
        }
        server = new Server(folder.getRoot(), new PrintStream(out, true));
        server.load();
        run("join Steve");
    }

    /** Carries out console lines and returns what they printed. */
    private String run(String... lines) {
        // Without the reset, output from start or an earlier run would leak into the result.
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString();
    }

    private String jarConfig() throws Exception {
        return new String(getClass().getResourceAsStream("/config.yml").readAllBytes());
    }

    @Test
    public void enableWritesDefaultConfigAndRegistersCommand() throws Exception {
        start();
        assertEquals(jarConfig(), Files.readString(config));
        // The server prints Unknown command only when getCommand finds nothing, so this shows that
        // va was registered.
        assertFalse(run("va").contains("Unknown command"));
    }

    @Test
    public void pushAtOrBelowMinimumHigh() throws Exception {
        start();
        assertEquals("", run("move Steve world 0 1 0"));
        // getBlockY floors 1 to 1 and 0.5 to 0; only block Y 0 gets the push, and nothing else is
        // printed.
        assertEquals("Steve velocity 0.0,3.0,0.0\n", run("move Steve world 0 0.5 0"));
    }

    @Test
    public void pushOnlyInWorldNameWhenEnableOnWorld() throws Exception {
        start("enable-on-world: true", "world-name: nether");
        assertEquals("", run(DIP));
        assertTrue(run("move Steve nether 0 -3 0").contains("velocity"));
    }

    @Test
    public void onlyFirstFallDamageAfterPushCancelled() throws Exception {
        start();
        run(DIP);
        assertEquals("Steve VOID damage taken\n", run("damage Steve VOID"));
        assertEquals("Steve FALL damage cancelled\n", run("damage Steve FALL"));
        assertEquals("Steve FALL damage taken\n", run("damage Steve FALL"));
    }

    @Test
    public void flyingKickAfterPushSendsToSafePointOnce() throws Exception {
        start();
        run(DIP);
        assertEquals("Steve teleported to world 0.0 100.0 0.0\n[Steve] \u00a7aYou were sent to a safe point.\n"
                + "Steve kick cancelled\n", run(FLY_KICK));
        assertEquals("Steve kick cancelled\n", run(FLY_KICK));
        // Only a tick line runs scheduled tasks, so some task due within 90 ticks of the push ends
        // the kick protection.
        assertTrue(run("tick 90", FLY_KICK).contains("Steve left"));
    }

    @Test
    public void kickForAnotherReasonGoesThrough() throws Exception {
        start();
        run(DIP);
        assertEquals("Steve left: Spamming\n", run("kick Steve Spamming"));
    }

    @Test
    public void flyingKickGoesThroughWithoutSafeSpawn() throws Exception {
        start("enable-safe-spawn: false");
        assertTrue(run(DIP, FLY_KICK).contains("Steve left"));
    }

    @Test
    public void helpForNoOrUnknownArgument() throws Exception {
        start();
        assertTrue(run("va").contains("Shows this message."));
        assertTrue(run("va foo").contains("Shows this message."));
    }

    @Test
    public void reloadRereadsConfigAndRebuildsDeletedOne() throws Exception {
        start("minimum-high: 10");
        assertTrue(run("move Steve world 0 5 0").contains("velocity"));
        Files.write(config, List.of("minimum-high: -10"));
        assertTrue(run("va reload").contains("has been reloaded!"));
        assertEquals("", run("move Steve world 0 5 0"));
        Files.delete(config);
        run("va reload");
        assertEquals(jarConfig(), Files.readString(config));
        // An extra argument makes the executor return false, so the server echoes /va to the
        // console.
        assertEquals("[console] /va\n", run("va reload now"));
    }

    @Test
    public void versionFromPluginYml() throws Exception {
        start();
        assertTrue(run("va version").contains("VoidAvoid v1.0"));
    }

    @Test
    public void onlyOpOrAdminMayUseCommand() throws Exception {
        start();
        // Steve joined with no permissions, so he is neither op nor admin.
        assertTrue(run("as Steve va").contains("[Steve] \u00a7cYou do not have permission to do that."));
        run("join Alex voidavoid.admin");
        assertTrue(run("as Alex va version").contains("[Alex] \u00a7b VoidAvoid v1.0"));
    }
}
