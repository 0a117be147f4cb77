package net.mivorio.dev529694.app548746;

/**
 * Stand-in for the MobPartner ad network, whose SDK can't be had here: it never has an ad and keeps
 * AdNetworkBase's no-ad answers.
 */
public final class MobPartnerAdNetwork extends AdNetworkBase {
}
