// Stand-in for Vault's net.milkbowl.vault.economy.EconomyResponse.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public static enum ResponseType { SUCCESS, FAILURE }

    /**
     * All arguments are ignored and nothing is kept, unlike Vault's EconomyResponse, which exposes
     * amount, balance, type, errorMessage and transactionSuccess().
     */
    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
    }
}
