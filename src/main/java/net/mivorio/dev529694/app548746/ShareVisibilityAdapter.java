package net.mivorio.dev529694.app548746;

final class ShareVisibilityAdapter implements OnChooseListener {
    final ShareActionProvider provider;

    private ShareVisibilityAdapter(ShareActionProvider provider) {
        this.provider = provider;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    ShareVisibilityAdapter(ShareActionProvider provider, byte unused) {
        this(provider);
    }

    @Override
    public final boolean shouldSkip() {
        ShareActionProvider provider0 = this.provider;
        boolean enabled = false;
        
        if(provider0.shareEnabledCallback != null) {
        	ShareActionProvider provider1 = this.provider;
            enabled = provider0.shareEnabledCallback.isEnabled();        	
        }
        
        return enabled;
    }

}
