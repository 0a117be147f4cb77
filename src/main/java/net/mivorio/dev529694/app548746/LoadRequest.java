package net.mivorio.dev529694.app548746;

/**
 * One pending icon load: id indexes the icon array and target receives the result. Both are set
 * after construction.
 */
final class LoadRequest {
    private LoadRequest(final DrawableLoader loader) {
        super();
        this.loader = loader;
    }

    /**
     * The byte argument is ignored. It only exposes the private constructor within the package.
     */
    LoadRequest(final DrawableLoader loader, final byte b) {
        this(loader);
    }

    public DrawableTarget target;
    public int id;

    @SuppressWarnings("CanBeFinal")
    final DrawableLoader loader;
}
