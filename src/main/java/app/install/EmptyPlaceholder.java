package app.install;

class EmptyPlaceholder {
}
