/*
 * Adapter that exposes the provider's optional share-enabled callback as
 * OnChooseListener.shouldSkip.
 */
package net.mivorio.dev529694.app548746;

final class ShareVisibilityAdapter implements OnChooseListener {
    final ShareActionProvider provider;

    ShareVisibilityAdapter(ShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean shouldSkip() {
        // Stays false when the provider has no callback; otherwise it takes the callback's answer.
        boolean enabled = false;
        
        if(provider.shareEnabledCallback != null) {
            enabled = provider.shareEnabledCallback.isEnabled();        	
        }
        
        return enabled;
    }

}
