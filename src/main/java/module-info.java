module chestspawn {
}
