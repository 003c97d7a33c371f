package main;

/** The screen layer between the canvas and GameScreen; every shared field lives in GameCanvas. */
public abstract class BaseScreen extends GameCanvas {
}
