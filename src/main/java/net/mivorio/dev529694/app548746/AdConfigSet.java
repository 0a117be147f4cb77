package net.mivorio.dev529694.app548746;

/**
 * Owner of AdConfig entries. Nothing builds an ad configuration yet, so it holds nothing.
 */
final class AdConfigSet {
}
