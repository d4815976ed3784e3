say The glow fades
