package net.mivorio.dev529694.app548746;

final class ShareVisibilityAdapter implements OnChooseListener {
    final ShareActionProvider provider;

    ShareVisibilityAdapter(ShareActionProvider provider) {
        this.provider = provider;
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
