package resources.images;

/**
 * Anchor for the application images: {@code ImageFinder.class.getResource(filename)} finds the
 * image files that sit beside this class in the resources/images folder of the class path.
 */
public class ImageFinder {
}
