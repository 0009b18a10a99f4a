package unnamed

enum class LoadStatus {
    Complete, Loading, Fail, End
}
