// Stand-in for Vault's net.milkbowl.vault.economy.Economy (Vault is not served here).
package net.milkbowl.vault.economy;

public interface Economy {
  boolean has(String playerName, double amount);

  EconomyResponse depositPlayer(String playerName, double amount);

  EconomyResponse withdrawPlayer(String playerName, double amount);
}
