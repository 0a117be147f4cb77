/*
 * Pairs an icon id with the target it goes to and the loader that created the request.
 */
package net.mivorio.dev529694.app548746;

final class LoadRequest {
    LoadRequest(final DrawableLoader loader) {
        super();
        this.loader = loader;
    }

    public DrawableTarget target;
    public int id;

    @SuppressWarnings("CanBeFinal")
    final DrawableLoader loader;
}
