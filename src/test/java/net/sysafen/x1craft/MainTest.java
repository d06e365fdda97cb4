/*
 * Runs the x1 duel plug-in end to end in ConsoleServer: each test feeds console lines for joins,
 * money, commands, deaths, quits and ticks, then checks the printed transcript or the saved
 * config.yml. Each run call starts a new server in the test's folder, so a later run reads the
 * config that an earlier one wrote or that the test edited. At 20 ticks a second, timing checks
 * wait N*20-1 ticks, print a marker line, then tick once more.
 */
package net.sysafen.x1craft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/** Each test runs the stand-in server over console lines and ends with no invite or duel pending. */
class MainTest {
  /**
   * JUnit gives each test method a new empty folder, shared by all of that test's runs.
   */
  @TempDir
  File folder;

  /** What the server printed for these lines, colour codes left out. */
  private String run(boolean simpleClans, String... lines) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Input ends without a stop line, but run still calls onDisable, so each transcript ends with
    // whatever disabling prints.
    new ConsoleServer(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8), simpleClans)
        .run(new BufferedReader(new StringReader(String.join("\n", lines))));
    // A colour code is the section sign plus one character, so "§aA venceu" compares as "A
    // venceu".
    return bytes.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
  }

  private String run(String... lines) throws Exception { return run(false, lines); }

  /** A challenges B and B accepts, then the given lines. */
  private static String[] duel(String... then) {
    // Money comes first because a challenge fails unless both players hold the 100 cost; 300
    // leaves 200 after the stakes are taken and 400 for the winner.
    return Stream.concat(Stream.of("join A", "join B", "money A 300", "money B 300", "A /x1 desafiar B", "B /x1 aceitar A"),
        Stream.of(then)).toArray(String[]::new);
  }

  /**
   * ConsoleServer gives the plug-in the folder plugins/ plus its name, and JavaPlugin keeps
   * config.yml there.
   */
  private Path config() { return folder.toPath().resolve("plugins/X1Craft/config.yml"); }

  private static long count(String out, String line) { return out.lines().filter(line::equals).count(); }

  /**
   * Exit teleports under the default config; the teleport line shows the world and x y z only.
   */
  private static final String EXIT_A = "A -> world 100.0 64.0 100.0", EXIT_B = "B -> world 100.0 64.0 100.0";

  @Test
  void enableWritesTheConfigAndHooksSimpleClans() throws Exception {
    String out = run(true);
    assertTrue(out.startsWith("X1Craft - Criado por ExampleDev\n[X1Craft] Hooked to SimpleClans 1!\n"));
    assertTrue(Files.readString(config()).contains("X1CUSTO: 100"));
    assertFalse(run().contains("Hooked"));
  }

  @Test
  void helpIsSplitIntoLines() throws Exception {
    // Bare /x1 and an unknown subcommand both print the help.
    String out = run("join A", "A /x1", "A /x1 foo");
    assertEquals(2, count(out, "[A] Comandos do X1:"));
    assertEquals(2, count(out, "[A] /x1 camarote - vai para o camarote"));
  }

  @Test
  void camaroteTeleports() throws Exception {
    assertTrue(run("join A", "A /x1 camarote").contains("A -> world 0.0 70.0 20.0\n[A] Você foi para o camarote.\n"));
  }

  @Test
  void adminHelpIsForOpsOnly() throws Exception {
    String out = run("join A", "join B", "op A", "A /x1 admin", "B /x1 admin");
    assertTrue(out.contains("[A] Comandos de administrador:\n[A] /x1 admin setloc1 - posição do desafiante\n"));
    assertTrue(out.contains("[B] Você não tem permissão para isso.\n"));
    assertFalse(out.contains("[B] Comandos de administrador:"));
  }

  @Test
  void adminPointsAreSavedAndUsedByTheNextDuel() throws Exception {
    // Only the first tp sets yaw 90; the others leave yaw and pitch at 0, and the unknown "admin
    // foo" prints the plain help.
    String out = run("join A", "op A", "tp A arena 1 2 3 90 0", "A /x1 admin setloc1", "tp A arena 4 5 6",
        "A /x1 admin setloc2", "tp A arena 7 8 9", "A /x1 admin setexit", "tp A arena 10 11 12",
        "A /x1 admin setcamarote", "A /x1 admin foo");
    assertEquals(4, count(out, "[A] Local definido com sucesso."));
    assertTrue(out.contains("[A] Comandos do X1:"));
    assertTrue(Files.readString(config()).contains("arena:1.0:2.0:3.0:90.0:0.0:"));

    // A new run reads the saved points: the start uses setloc1 for A and setloc2 for B, and once B
    // has died A leaves to setexit 200 ticks later.
    out = run(duel("die B", "tick 200", "A /x1 camarote"));
    assertTrue(out.contains("A -> arena 1.0 2.0 3.0\nB -> arena 4.0 5.0 6.0\n"));
    assertTrue(out.contains("A -> arena 7.0 8.0 9.0\n"));
    assertTrue(out.contains("A -> arena 10.0 11.0 12.0\n"));
  }

  @Test
  void challengeIsAnnouncedRefusedWhenItCannotBeMadeAndExpires() throws Exception {
    String out = run("join A", "join B", "join C", "money A 300", "money B 300",
        "C /x1 desafiar A", "A /x1 desafiar D", "A /x1 desafiar a", "A /x1 desafiar B", "C /x1 desafiar A",
        "tick 599", "join D", "tick 1");
    // C has no money, so C's challenge fails the 100.0 check.
    assertTrue(out.contains("[C] Os dois jogadores precisam ter 100.0 de dinheiro\n[C] para o x1.\n"));
    // D is not online yet, and "a" finds A because player lookup ignores case.
    assertTrue(out.contains("[A] Jogador não encontrado.\n[A] Você não pode desafiar a si mesmo.\n"
        + "[Broadcast] A desafiou B para um x1!\n[Broadcast] B tem 30 segundos para aceitar.\n"
        + "[C] Já existe um x1 ou um desafio em andamento.\n"));
    // 599 plus 1 is 600 ticks, the 30 seconds announced for accepting.
    assertTrue(out.endsWith("[C] Já existe um x1 ou um desafio em andamento.\n"
        + "[Broadcast] B não respondeu ao desafio de A em 30 segundos.\n"));
  }

  @Test
  void acceptTakesTheStakesAndStartsTheDuel() throws Exception {
    String out = run(true, "join A", "join B", "join C", "money A 300", "money B 300", "money C 300",
        "A /x1 desafiar B", "C /x1 aceitar A", "B /x1 aceitar A", "tick 200");
    // With SimpleClans loaded, both fighters get friendly fire turned on when the duel starts.
    assertTrue(out.contains("[C] Você não tem nenhum desafio desse jogador.\n[Economy] A -100.0 = 200.0\n"
        + "[Economy] B -100.0 = 200.0\n[Broadcast] B aceitou o x1 de A! Aposta: 100.0. Duração: 120 segundos.\n"
        + "A -> world 10.0 64.0 0.0\nB -> world -10.0 64.0 0.0\n"
        + "[SimpleClans] A friendly fire true\n[SimpleClans] B friendly fire true\n"));
    assertEquals(List.of("[B] 3", "[B] 2", "[B] 1"), out.lines().filter(line -> line.matches("\\[B] \\d")).toList());
  }

  @Test
  void denyEndsTheInvite() throws Exception {
    String out = run("join A", "join B", "join C", "money A 300", "money B 300", "A /x1 desafiar B",
        "C /x1 negar A", "B /x1 negar A", "A /x1 desafiar B", "B /x1 negar A");
    assertTrue(out.contains("[C] Você não tem nenhum desafio desse jogador.\n[Broadcast] B recusou o desafio de A.\n"));
    assertEquals(2, count(out, "[Broadcast] A desafiou B para um x1!"));
    assertEquals(2, count(out, "[Broadcast] B recusou o desafio de A."));
  }

  @Test
  void deathPaysTheWinnerWhoLeavesAfterTimeEnd() throws Exception {
    // C's money line marks tick 199, so A's exit comes only at tick 200, which is 10 seconds; A's
    // own death in that grace period gives no second result.
    String out = run(true, duel("die B", "die A", "tick 199", "join C", "money C 1", "tick 1"));
    assertTrue(out.contains("B died\n[Economy] A +200.0 = 400.0\n[Broadcast] A venceu o x1 contra B e ganhou 200!\n"
        + "[Broadcast] O vencedor sai da arena em 10 segundos.\nA died\n"));
    assertTrue(out.endsWith("[Economy] C +1.0 = 1.0\n" + EXIT_A + "\n"
        + "[SimpleClans] A friendly fire false\n[SimpleClans] B friendly fire false\n"));
    assertEquals(0, count(out, EXIT_B));
  }

  @Test
  void aFighterWhoQuitsOrIsKickedLoses() throws Exception {
    String out = run(duel("quit A", "tick 200"));
    assertTrue(out.contains("[Economy] B +200.0 = 400.0\n[Broadcast] A saiu do x1 e B venceu, ganhando 200!\n"
        + "[Broadcast] O vencedor sai da arena em 10 segundos.\nA died\n"));
    assertTrue(out.endsWith(EXIT_B + "\n"));

    Files.writeString(config(), Files.readString(config()).replace("DCKILL: true", "DCKILL: false"));
    out = run(duel("kick B", "tick 200"));
    assertTrue(out.contains("[Economy] A +200.0 = 400.0\n[Broadcast] B saiu do x1 e A venceu, ganhando 200!\n"
        + "[Broadcast] O vencedor sai da arena em 10 segundos.\n" + EXIT_B + "\n"));
    assertTrue(out.endsWith(EXIT_A + "\n"));
    // With DCKILL false the kicked B is not killed but leaves for the exit at once, while A waits
    // the 200 ticks.
    assertFalse(out.contains("died"));
  }

  @Test
  void timeDuelEndsInADraw() throws Exception {
    // 2399 ticks, the marker, then one more: the draw comes at tick 2400, the 120 seconds
    // announced, and returns 100 to each player, 200 + 100 = 300.
    String out = run(duel("tick 2399", "join C", "money C 1", "tick 1"));
    assertTrue(out.endsWith("[Economy] C +1.0 = 1.0\n[Economy] A +100.0 = 300.0\n[Economy] B +100.0 = 300.0\n"
        + "[Broadcast] O x1 entre A e B terminou empatado! Cada um recebe 100.0.\n" + EXIT_A + "\n" + EXIT_B + "\n"));
  }

  @Test
  void fightersCommandsAreBlocked() throws Exception {
    String blocked = "[B] Você não pode usar esse comando durante o x1.", unknown = "[B] Unknown command.";
    String out = run(duel("op A", "A /spawn", "B /spawn", "B /tell A oi", "die A", "B /spawn", "tick 200", "B /spawn"));
    // The op A and B's /tell both pass through to ConsoleServer, which knows only the plug-in's
    // commands; B stays blocked in the grace period after A dies and is free after tick 200.
    assertEquals(List.of("[A] Unknown command.", blocked, unknown, blocked, unknown),
        out.lines().filter(line -> line.equals(blocked) || line.endsWith("] Unknown command.")).toList());

    Files.writeString(config(), Files.readString(config()).replace("DisableCommands: true", "DisableCommands: false"));
    out = run(duel("B /spawn"));
    assertEquals(1, count(out, unknown));
    assertEquals(0, count(out, blocked));
  }

  @Test
  void aPlayerWhoQuitsInTheGracePeriodGoesToExit() throws Exception {
    // B quits after losing, inside the grace period, and is sent to the exit at once.
    String out = run(duel("die B", "quit B", "tick 200"));
    assertTrue(out.contains("[Broadcast] O vencedor sai da arena em 10 segundos.\n" + EXIT_B + "\n"));
  }

  @Test
  void stopSendsBothFightersToExit() throws Exception {
    String stop = "[Broadcast] O servidor parou e o x1 foi encerrado.\n" + EXIT_A + "\n" + EXIT_B + "\n";
    // Ending mid-fight refunds both stakes before the exits; ending in the grace period only sends
    // both players out.
    assertTrue(run(duel()).endsWith("[Economy] A +100.0 = 300.0\n[Economy] B +100.0 = 300.0\n" + stop));
    assertTrue(run(duel("die B")).endsWith("[Broadcast] O vencedor sai da arena em 10 segundos.\n" + stop));
  }

  @Test
  void theConsoleCannotDuel() throws Exception {
    assertTrue(run("/x1 desafiar A").contains("Este comando só pode ser usado por jogadores.\n"));
  }
}
