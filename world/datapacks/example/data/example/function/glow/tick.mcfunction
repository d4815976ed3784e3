say Glowing
