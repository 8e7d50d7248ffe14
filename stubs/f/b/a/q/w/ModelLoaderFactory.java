// Stand-in for the image loader's model-loader factory: turns one model into decoded data, called off the main thread.
package f.b.a.q.w;

/**
 * Loads the data in one call, while the library's factory builds a model loader that then fetches
 * the data.
 */
public interface ModelLoaderFactory<M, D> {
    /** width and height are the requested size in pixels, 0 when none was set. */
    D load(M model, int width, int height) throws Exception;
}
