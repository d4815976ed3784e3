say The glow begins
